#!/bin/bash
# unpack AAR classes into target/classes and generate R + resource apk with aapt
set -e
cd "$(dirname "$0")/.."
T=target; mkdir -p $T/classes $T/generated-sources/r
S_ARGS=(-S src/main/res); PKGS=()
for f in $T/aars/*.aar; do d=${f%.aar}; [ -d "$d" ] || unzip -qo "$f" -d "$d"; done
for d in $T/aars/*/; do
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*')
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null || true)
  if [ -d "$d/res" ]; then S_ARGS+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
python3 .ci/fixres.py $T/aars
PKGS+=(com.fenralia.app.newsmodule com.fenralia.app.appfactory com.fenralia.app.reslib com.talberio.assistantwrite com.talberio.common)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${S_ARGS[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$EXTRA" -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenralia.app
P
