#!/usr/bin/env bash
# Makes R and resources.ap_ with Debian's aapt, and tells Robolectric where they are.
# Arguments: framework-res.apk, build directory (default target).
set -e
cd "$(dirname "$0")/.."
fw="$1"
out="${2:-$(pwd)/target}"
mkdir -p "$out/generated-sources/r" "$out/classes/com/android/tools"
aapt package -f -m -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  -A src/main/assets -I "$fw" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$out/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
EOT
