#!/usr/bin/env bash
# Unzips the AAR dependencies (classes into the classes dir), patches their resources for aapt v1 and runs aapt:
# R.java for the app and every library package, plus resources.ap_ and test_config.properties for Robolectric.
# Args: package manifest res-dir aar-list(runtime) aar-list(test) aars-dir classes-dir r-out android-out framework-res
set -euo pipefail
PKG=$1 MANIFEST=$2 RES=$3 AAR_LIST=$4 TEST_LIST=$5 AARS=$6 CLASSES=$7 ROUT=$8 OUT=$9 FRAMEWORK=${10}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
rm -rf "$AARS" "$ROUT" "$OUT"; mkdir -p "$AARS" "$CLASSES" "$ROUT" "$OUT/ids/values"

unpack() { # aar -> dir; its classes go to the classes dir
  local d="$AARS/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$CLASSES" -x 'META-INF/*' 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES" -x 'META-INF/*' 2>/dev/null; done
  echo "$d"
}

SRES=(-S "$RES"); PKGS=()
IFS=: read -ra LIST < "$AAR_LIST" || true
for aar in "${LIST[@]}"; do
  [[ $aar == *.aar ]] || continue
  d=$(unpack "$aar")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt1 fix-ups: <id/> tags (aapt2 syntax) and format= on redeclared android: attrs
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id (name="[^"]*")[^>]*/>#<item type="id" \1/>#g' -e 's#<id (name="[^"]*")[^>]*></id>#<item type="id" \1/>#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' -e 's#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g' {} +
  SRES+=(-S "$d/res")
done
IFS=: read -ra TLIST < "$TEST_LIST" || true
for aar in "${TLIST[@]}"; do  # test-only AARs (androidx.test): classes only
  [[ $aar == *.aar ]] && [ ! -d "$AARS/$(basename "$aar" .aar)" ] && unpack "$aar" >/dev/null
done

# every @+id as a plain id resource (aapt1 rejects forward @id references inside one layout)
{ echo '<resources>'
  for ((i = 1; i < ${#SRES[@]}; i += 2)); do grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${SRES[i]}" || true; done \
    | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$OUT/ids/values/aapt1_ids.xml"

aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FRAMEWORK" \
  "${SRES[@]}" -S "$OUT/ids" -J "$ROUT" -F "$OUT/resources.ap_" \
  --custom-package "$PKG" --min-sdk-version 21 --target-sdk-version 35
# Library R classes: subclasses of the app's R classes (inherited static fields resolve at run time), instead of
# one full copy of every resource per package (--extra-packages) that would take minutes to compile.
APP_R="$ROUT/${PKG//.//}/R.java"
sed -i 's/public static final class /public static class /' "$APP_R"
TYPES=$(grep -oE 'public static class [a-z_]+' "$APP_R" | awk '{print $4}')
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  mkdir -p "$ROUT/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $PKG.R.$t {}"; done; echo "}"; } > "$ROUT/${p//.//}/R.java"
done

cp "$MANIFEST" "$OUT/AndroidManifest.xml"
mkdir -p "$OUT/test-config/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$OUT/AndroidManifest.xml" "$OUT/resources.ap_" "$PKG" > "$OUT/test-config/com/android/tools/test_config.properties"
