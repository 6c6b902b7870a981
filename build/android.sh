#!/usr/bin/env bash
# Run by Maven (pom.xml) in generate-sources: unpacks the support library AARs that Maven copied
# into target/aars and target/test-aars, puts their classes on the class path, generates R with
# Debian's aapt and packs the resources, manifest and assets into target/resources.ap_, which
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
target=$1 framework_res=$2
root=$(cd "$(dirname "$0")/.." && pwd)
res_args=() packages=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/tmp"
for aar in $(find "$target/aars" "$target/test-aars" -name '*.aar' 2>/dev/null | sort); do
    dir=${aar%.aar}
    classes=$target/classes
    case $aar in "$target/test-aars"/*) classes=$target/test-classes ;; esac
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$classes" && jar xf "$jar" && rm -rf META-INF); fi
    done
    if [ "$classes" = "$target/classes" ]; then
        if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
    "${res_args[@]}" -A "$root/src/main/assets" -I "$framework_res" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.mivorio.dev337735.app645670
EOF
