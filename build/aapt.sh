#!/usr/bin/env bash
# Run by the Maven build (generate-sources) after the AARs are copied into target/aars and
# target/test-aars: unpacks them, puts their classes on the class path, makes R (the app's and each library's)
# and the resource APK with Debian's aapt, and tells Robolectric where they are.
# $1: the framework-res.apk to link against.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=()
pkgs=()
for file in $t/aars/*.aar $t/test-aars/*.aar; do
    rm -rf "${file%.aar}" && unzip -qo "$file" -d "${file%.aar}"
done
for aar in $t/aars/*/; do
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes -x 'META-INF/*' > /dev/null
    done
    # androidx is there only for play-services-basement's classes; its resources clash with the
    # support library's
    if [ -d "$aar/res" ] && [[ "$aar" != $t/aars/androidx.* ]]; then
        res+=(-S "$aar/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in $t/test-aars/*/; do
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $t/test-classes -x 'META-INF/*' > /dev/null
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$1" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.velbedor.cashyourself
PROPS
