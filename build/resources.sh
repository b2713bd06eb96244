#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (Maven puts no AAR on a class path):
# their classes go to target/classes, their res is merged by Debian's aapt with src/main/res
# into R.java (the app's package and each AAR's) and target/resources.ap_, which Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
# R's ids are compiled into the app's classes: they are compiled again with each new R
rm -rf $T/aar $T/generated-sources/r $T/classes/tw $T/test-classes/tw
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=()
pkgs=()
for f in $T/aars/*.aar; do
    d=$T/aar/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs+=("$pkg")
    # androidx 1.0 (brought by play-services 17) redefines the support library's 28.0.0 attributes:
    # the support library's res stands for both, and R is still made for the androidx packages.
    [[ $pkg != androidx.* ]] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=tw.com.norrania.unfinished
PROPS
