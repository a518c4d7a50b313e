#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied to <target>/aars into:
#  - their classes (classes.jar + libs/*.jar) unpacked into <target>/classes
#  - R.java for the app package and every library package (<target>/generated-sources/r)
#  - <target>/resources.ap_ : the compiled resources that Robolectric (binary mode) loads
set -euo pipefail
base=$1; out=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

ex=$out/aars-exploded; gen=$out/generated-sources/r
rm -rf "$ex" "$gen"; mkdir -p "$ex" "$gen" "$out/classes"
res_args=(-S "$base/src/main/res")
pkgs=()
for aar in "$out"/aars/*.aar; do
  d=$ex/$(basename "$aar" .aar); mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out/classes" && jar xf "$j" && rm -f META-INF/MANIFEST.MF)
  done
  if [ -d "$d/res" ]; then
    # aapt 1 chokes on two aapt2-era idioms in AAR values: <id name=".."/> and format="" on android: attrs
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
# aapt 1 rejects @id/x forward references that aapt2 accepts: declare every @+id up front
ids=$out/aapt-ids/res/values; rm -rf "$out/aapt-ids"; mkdir -p "$ids"
{ echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  for ((i=1; i<${#res_args[@]}; i+=2)); do grep -rhoE '@\+id/[A-Za-z0-9_]+' "${res_args[$i]}" --include='*.xml' || true; done \
    | sed 's#@+id/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids/aapt_ids.xml"
res_args+=(-S "$out/aapt-ids/res")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${res_args[@]}" -A "$base/src/main/assets" -J "$gen" --extra-packages "$extra" \
  -F "$out/resources.ap_"
rm -rf "$out/aars"   # consumed: next build re-copies, so no stale AAR survives a version change
echo "android-res: $(( ${#res_args[@]} / 2 )) res dirs, R for app + ${#pkgs[@]} library packages"
