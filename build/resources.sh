#!/bin/bash
# Android part of the Maven build (called by maven-antrun-plugin in generate-sources).
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes (androidx.test's, used by Robolectric alone, to target/test-classes). aapt then
# packages the app's res/ and assets/ with every AAR's res/ against Debian's framework-res.apk,
# writing R for the app and for each AAR's package and the resource APK, and Robolectric finds
# the APK, manifest and assets through com/android/tools/test_config.properties.
set -euo pipefail
target=$(realpath "$1")
framework=$2
root=$(pwd)
unpacked=$target/aar
gen=$target/generated-sources/r
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

libraryRes=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    out=$target/classes
    case $name in androidx.test.*) out=$target/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out" -x 'META-INF/*'; fi
    done
    if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
        package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        packages+=("$package")
        if [ -d "$dir/res" ]; then libraryRes+=(-S "$dir/res"); fi
    fi
done

appRes=()
if [ -d src/main/res ]; then appRes=(-S src/main/res); fi
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml "${appRes[@]}" "${libraryRes[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_"

mkdir -p "$root/src/main/assets"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
PROPERTIES
