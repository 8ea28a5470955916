#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar into target/classes and makes R with Debian's aapt.
set -eu
cd "$(dirname "$0")/.."
out=target/aar-unpacked
rm -rf "$out"; mkdir -p "$out" target/classes target/generated-sources/r
res=() pkgs=()
for aar in target/aar/*.aar; do
    d="$out/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J target/generated-sources/r -F target/resources.ap_
