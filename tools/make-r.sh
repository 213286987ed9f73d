#!/usr/bin/env bash
# Makes R with Debian's aapt from MAIN/AndroidManifest.xml and MAIN/res, with the resources of
# each AAR that AAR_RES holds, and packages the resources for Robolectric:
# TARGET/generated-sources/r (R.java of the app and of each AAR package), TARGET/resources.ap_,
# and TARGET/test-classes/com/android/tools/test_config.properties.
# APPLICATION_ID is the package the app is installed as; R stays in the manifest's package, as the
# code imports it (like Gradle's applicationId against the manifest's package).
set -euo pipefail
main=$1; aar_res=$2; target=$3; application_id=$4
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen" "$target/test-classes/com/android/tools"
args=()
[ -d "$main/res" ] && args+=(-S "$main/res")
for res in "$aar_res"/*/res; do args+=(-S "$res"); done
extra=$(grep -v '^$' "$aar_res/packages.txt" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$main/AndroidManifest.xml" "${args[@]}" -I "$framework" \
    --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_" \
    --rename-manifest-package "$application_id"
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$main/AndroidManifest.xml" | head -1)
# The manifest as installed: the application id as its package (its class names are all full).
sed "s/package=\"$package\"/package=\"$application_id\"/" "$main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$target/AndroidManifest.xml
android_custom_package=$package
PROPS
