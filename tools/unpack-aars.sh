#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into TARGET/aar:
# each classes.jar (and libs/*.jar) into TARGET/classes, each res/ into TARGET/aar-res/NAME/res,
# and writes TARGET/aar-res/packages.txt: the package of each AAR that has resources.
set -euo pipefail
target=$1
rm -rf "$target/aar-res" "$target/aar-x"
mkdir -p "$target/classes" "$target/aar-res" "$target/aar-x"
: > "$target/aar-res/packages.txt"
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    x="$target/aar-x/$name"
    mkdir -p "$x"
    unzip -q -o "$aar" classes.jar "libs/*" "res/*" AndroidManifest.xml -d "$x" 2>/dev/null || [ -f "$x/AndroidManifest.xml" ]
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
    done
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
        mkdir -p "$target/aar-res/$name"
        cp -r "$x/res" "$target/aar-res/$name/res"
        # Debian's aapt (v1) reads ids only as <item type="id">, and its framework-res (API 29)
        # has no android:lStar (API 31), which androidx.core names.
        find "$target/aar-res/$name/res" -name '*.xml' -path '*values*' \
            -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g; /<attr name="android:lStar"\/>/d' {} +
        find "$target/aar-res/$name/res" -name '*.xml' -exec sed -i 's/ android:lStar="[^"]*"//g' {} +
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1 >> "$target/aar-res/packages.txt"
    fi
done
rm -rf "$target/classes/META-INF"
