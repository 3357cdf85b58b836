#!/usr/bin/env bash
# Puts the AndroidX AARs' classes on the class path and links the app's resources with Debian's aapt2.
# Usage: build-resources.sh TARGET_DIR GENERATED_R_DIR
set -euo pipefail
target=$1; gen=$2
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar-work
rm -rf "$work" "$gen"; mkdir -p "$work/flat" "$gen" "$target/classes" "$target/test-classes"

packages=(); overlays=()
for scope in compile test; do
  [ -d "$target/aars/$scope" ] || continue
  out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$work/$name"
    [ -f "$work/$name/classes.jar" ] && unzip -q -o "$work/$name/classes.jar" -d "$out" -x 'META-INF/*'
    [ "$scope" = test ] && continue
    if [ -d "$work/$name/res" ] && [ -n "$(ls -A "$work/$name/res")" ]; then
      aapt2 compile --dir "$work/$name/res" -o "$work/flat/$name.zip"
      overlays+=(-R "$work/flat/$name.zip")
    fi
    if [ -s "$work/$name/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

aapt2 compile --dir "$base/src/main/res" -o "$work/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  "${overlays[@]}" -R "$work/flat/app.zip" --auto-add-overlay \
  --stable-ids "$base/src/main/stable-ids.txt" --extra-packages "$extra" \
  --java "$gen" -o "$target/resources.ap_"

# Robolectric finds the linked app through this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.velvanix.android.ltmconfigapp
EOF
