#!/bin/sh
# Unpacks the support libraries' AARs onto the class path and compiles the app's resources, with
# theirs, into target/resources.ap_ and the R classes; Robolectric reads both through test_config.
set -e
cd "$(dirname "$0")/target"
res="-S ../src/main/res" pkgs=com.jalvetix.sme.dongfeng:com.ant.liao
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  case $dir in
    aar/androidx.test*) unzip -qo "$dir/classes.jar" -d test-classes; continue ;;
  esac
  unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_ --extra-packages "$pkgs"
printf 'android_resource_apk=target/resources.ap_\nandroid_merged_manifest=src/main/AndroidManifest.xml\n' \
  > test-classes/com/android/tools/test_config.properties
