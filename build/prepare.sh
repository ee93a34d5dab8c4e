#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes, their resources join the app's in one aapt run, which writes R for the app
# and for each AAR's package, and target/resources.ap_ for Robolectric.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r"
if [ ! -f "$T/aar/.done" ]; then
  rm -rf "$T/aar"; mkdir -p "$T/aar"
  for f in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$f" .aar)"
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*'
    done
    # aapt 1 rejects <id name="x"/>.
    [ -f "$d/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
  done
  touch "$T/aar/.done"
fi
args=(); pkgs=()
for d in "$T"/aar/*/; do
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"
