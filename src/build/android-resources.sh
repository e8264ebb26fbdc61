#!/usr/bin/env bash
# Build step that Maven runs at generate-sources: unpacks each AAR that Maven copied, merges the
# classes of all of them into one folder for the class path, and runs Debian's aapt over the app's
# resources and theirs. aapt writes R.java for the app and for every library package, and the
# resource APK that Robolectric loads through com/android/tools/test_config.properties.
# Usage: android-resources.sh <project dir> <target dir>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

classes=$target/aar-classes
gen=$target/generated-sources/r
rm -rf "$classes" "$gen"
# javac inlines R's ids, so classes compiled against an earlier R must go.
rm -rf "$target/classes"
find "$target/test-classes" -name '*.class' -delete 2>/dev/null || true
mkdir -p "$classes" "$gen"

res=(-S "$base/src/main/res")
packages=()
for aar in $(find "$target/aars" -name '*.aar' | sort); do
  dir=${aar%.aar}
  rm -rf "$dir"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then
    (cd "$classes" && jar xf "$dir/classes.jar")
  fi
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
  fi
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf "$classes/META-INF"

assets=()
if [ -d "$base/src/main/assets" ]; then
  assets=(-A "$base/src/main/assets")
fi

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/appsbackup.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
{
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$target/appsbackup.ap_"
  echo "android_merged_assets=$base/src/main/assets"
  echo "android_custom_package=dev.gautam.appsbackup"
} > "$config/test_config.properties"
