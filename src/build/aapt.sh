#!/bin/bash
# Puts the support AARs' classes on the class paths (test AARs on the test one) and makes R.java
# and the resource apk with Debian's aapt, then tells Robolectric where they are.
set -e
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=""
packages=""
for aar in $T/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d $T/classes
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
for aar in $T/test-aars/*.aar; do
    unzip -qo "$aar" classes.jar -d $T/aar/test
    unzip -qo $T/aar/test/classes.jar -d $T/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -A src/main/assets \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${packages#:}"
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.mivorio.dev721458.app791048
END
