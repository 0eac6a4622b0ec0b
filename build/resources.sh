#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, compiles the app's and the AARs' resources
# with Debian's aapt into target/resources.ap_ (the apk Robolectric loads) and writes the R
# classes of the libraries. The first commit's ids put anim at type 0x01 and attr at 0x03, which
# aapt1 refuses (attr must come first): aapt gets the two swapped and swap_types.py swaps them
# back in its output.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/aapt
rm -rf "$T/aar-x" "$T/res-app" "$GEN" "$T/lstar"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$GEN"

res_args=() packages=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x "META-INF/*" >/dev/null 2>&1
  done
  case $name in monitor-*|espresso-*) continue ;; esac  # Robolectric's own, no app resources
  if [ -d "$dir/res" ]; then
    # aapt1 reads <item type="id" name=".."/>, not the newer <id name=".."/>.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.recyclerview.R is kept by hand in src/main/java.
  if [ -s "$dir/R.txt" ] && [ "$pkg" != androidx.recyclerview ]; then packages+=("$pkg"); fi
done

# framework-res of API 29 lacks android:lStar (API 31), which newer AARs use: a tiny "android"
# package holding just that attribute, at its platform id, is given to aapt as a second -I.
mkdir -p "$T/lstar/res/values"
cat > "$T/lstar/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$T/lstar/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar.apk" >/dev/null 2>&1

# The app's resources, with the pinned anim and attr type ids swapped for aapt.
cp -r src/main/res "$T/res-app"
sed -i -E 's/0x7f0(1|3)/0x7f0\1SWAP/g; s/0x7f01SWAP/0x7f03/g; s/0x7f03SWAP/0x7f01/g' \
  "$T/res-app/values/public.xml"

IFS=: extra="${packages[*]}"; unset IFS
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S "$T/res-app" "${res_args[@]}" -A src/main/assets \
  -I "$FW" -I "$T/lstar.apk" --extra-packages "$extra" -J "$GEN" -F "$T/resources.ap_" \
  2> >(grep -v -e 'entry count' -e 'Warning' -e 'entry index' >&2)

# aapt's R of the manifest package duplicates the hand-kept com.dorvaro.players.R.
manifest_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf "$GEN/${manifest_pkg//.//}"
python3 build/swap_types.py "$T/resources.ap_" "$GEN"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
