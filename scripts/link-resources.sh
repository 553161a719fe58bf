#!/usr/bin/env bash
# Unpacks the androidx AARs and links the Android resources with aapt, as an Android build would:
# both R classes (com.longtailvideo.jwplayer.R and com.longtailvideo.jwplayer.common.R) come from one res/ set.
set -e
T=target; A=$T/aar
M=002_jwplayer/src/main/AndroidManifest.xml
AS=002_jwplayer/src/main/assets
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(); pk=(com.longtailvideo.jwplayer.common)
for f in $A/*.aar; do
  d=${f%.aar}; [ -d "$d" ] || unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay -M $M -A $AS -S 002_jwplayer/src/main/res -S 003_jwplayer/src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
# Robolectric reads this file from the test class path to find the resources, the manifest and the assets
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$M
android_merged_assets=$PWD/$AS
P
