package com.mivorio.dev337735.app645670;

/**
 * Told which entry of a list was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
