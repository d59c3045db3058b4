#!/usr/bin/env bash
# Unpacks the support library AARs copied to target/aar: their classes go to target/classes
# (the test-only ones to target/test-classes), their res/ folders and packages feed aapt,
# which writes R.java for the app and for every AAR package into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res_args=()
packages=com.braderio.m9ikandian.uikit
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../../../$aar")
  dest=target/classes
  case "$name" in
    *monitor*|*espresso*) dest=target/test-classes ;;
  esac
  if [ -f "$dir/classes.jar" ]; then
    (cd "$dest" && jar xf "../../$dir/classes.jar")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
rm -rf target/classes/META-INF
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$packages"
