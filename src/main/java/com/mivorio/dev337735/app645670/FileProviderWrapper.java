/*
 * Support-library FileProvider under its own class name, with no behavior added.
 */
package com.mivorio.dev337735.app645670;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
