#!/bin/bash
# Android build step run by Maven (generate-sources): unpacks the AAR dependencies onto the class
# path, generates R with Debian's aapt and writes Robolectric's test_config.properties.
set -euo pipefail
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=()
packages=(com.allara.viewutils_recycler)
unpack() { # $1: AAR, $2: where its classes go
    local dir="$T/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    # AndroidX resources clash with the support library's: those AARs keep only classes and R.
    if [ -d "$dir/res" ] && [[ "$1" != */androidx/* ]]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
IFS=: read -ra compile_aars < "$T/aar-compile.txt" || true
IFS=: read -ra test_aars < "$T/aar-test.txt" || true
for aar in "${compile_aars[@]}"; do unpack "$aar" "$T/classes"; done
for aar in "${test_aars[@]}"; do
    [[ " ${compile_aars[*]} " == *" $aar "* ]] || unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app ships its own Manifest class (src/main/java/com/allara/bna_bluepulse/Manifest.java).
rm -f "$T/generated-sources/r/com/allara/bna_bluepulse/Manifest.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.allara.bna_bluepulse
PROPS
