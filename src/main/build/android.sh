#!/usr/bin/env bash
# Unpacks the AARs Maven copied into target/aar (classes into target/classes),
# then one aapt run makes R for every package the code imports, target/resources.ap_,
# and the test_config.properties through which Robolectric finds them.
set -euo pipefail
base=$(cd "$(dirname "$0")/../../.." && pwd)
t="${1:-$base/target}"
mkdir -p "$t/classes" "$t/aar-x" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=(com.gensee.glivesdk.glivesdk com.zxy.ceair com.zxy.gensee com.zxy.videolib com.yongchun.library com.cyvolio.recorder)
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar) dir="$t/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  # Support AARs with an androidx twin declare the same attributes: only their R package is kept.
  case "$name" in
    com.android.support.recyclerview-v7-*) ;;
    com.android.support.support-*|com.android.support.appcompat-*|com.android.support.[a-z]*|android.arch.*) continue ;;
  esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.zxy.studentapp$' | sort -u | paste -sd:)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.zxy.studentapp
PROPS
