#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aars (their classes into $2, androidx.test ones into
# $1/test-classes), then makes R.java ($1/gen) and the resource apk ($1/resources.ap_) in one aapt call.
set -euo pipefail
out=$1
classes=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/gen" "$out/unpacked" "$classes" "$out/test-classes"
res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/unpacked/$name"
  dest=$classes
  [[ $name == androidx.test* ]] && dest=$out/test-classes
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
  fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$dest" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
  done
  if [ "$dest" = "$classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -J "$out/gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$out/resources.ap_"
