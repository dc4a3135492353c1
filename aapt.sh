#!/usr/bin/env bash
# Run by the build before compiling: unpacks the aars that Maven copied to target/aar (the support
# library) and target/test-aar (Robolectric's), puts their classes into target/classes and
# target/test-classes, makes R for the app and each library with Debian's aapt, and tells
# Robolectric where the manifest and the resource package are.
set -e
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aars" "$t/r"
mkdir -p "$t/aars" "$t/r" "$t/classes" "$t/test-classes/com/android/tools"
unpack() { # aar, classes folder
  unzip -qo "$1" -d "$t/aars/$(basename "$1" .aar)"
  unzip -qo "$t/aars/$(basename "$1" .aar)/classes.jar" -d "$2"
}
for aar in "$t"/test-aar/*.aar; do unpack "$aar" "$t/test-classes"; done
res=() packages=()
for aar in "$t"/aar/*.aar; do
  unpack "$aar" "$t/classes"
  d=$t/aars/$(basename "$aar" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/fakelocation.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/fakelocation.ap_
android_custom_package=com.renvenix.fakelocation
END
