#!/usr/bin/env bash
# Called by the Maven build (generate-sources). Maven resolves AARs but puts none on a class path:
# this unzips each AAR's classes.jar into target/classes (test-only AARs into target/test-classes),
# then compiles src/main/res with every AAR's res through Debian's aapt, which writes R.java for the
# app and for each library package, and writes the resource apk and test_config.properties that
# Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar/x"
resdirs=(); packages=()
for aar in "$t"/aar/all/*.aar; do
  name=$(basename "$aar" .aar); dir="$t/aar/x/$name"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$t/aar/main/$name.aar" ]; then out="$t/classes"; else out="$t/test-classes"; fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=tech.landario.remindmethere
PROPS
