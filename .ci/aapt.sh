#!/usr/bin/env bash
# Makes R (target/generated-sources/r) and target/resources.ap_ with Debian's aapt, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
fw="$1"
mkdir -p target/generated-sources/r target/classes/com/android/tools
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -A src/main/assets -I "$fw" -F target/resources.ap_
top=$(pwd)
cat > target/classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$top/target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
EOT
