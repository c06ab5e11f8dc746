#!/usr/bin/env bash
# Development aid: compiles the given Java files (and, implicitly, what they use from src/main/java
# and stubs/src) against fresh R classes, and prints the errors in the given files only.
# Needs one `mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt` first.
set -u
base=$(cd "$(dirname "$0")/.." && pwd)
cd "$base"
tmp=$(mktemp -d)
res=()
for d in target/android/unpacked/*/res; do
  [[ $d == *androidx.test* ]] || { [ -n "$(ls -A "$d")" ] && res+=(-S "$d"); }
done
pk=$(for m in target/android/unpacked/*/AndroidManifest.xml; do [[ $m == *androidx.test* ]] || sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1; done | paste -sd:)
mkdir -p "$tmp/gen" "$tmp/out"
if ! aapt package -f -m --auto-add-overlay --extra-packages "$pk" -J "$tmp/gen" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk > "$tmp/aapt.txt" 2>&1; then
  echo "aapt failed:"; cat "$tmp/aapt.txt"; rm -rf "$tmp"; exit 1
fi
cp=$(tr ':' '\n' < target/cp.txt | grep -v '\.aar$' | paste -sd:):target/classes
javac -nowarn -encoding UTF-8 --release 17 -proc:none -implicit:none -XDshould-stop.ifError=FLOW -Xmaxerrs 100000 \
  -cp "$cp" -d "$tmp/out" -sourcepath src/main/java:stubs/src:"$tmp/gen" "$@" > "$tmp/err.txt" 2>&1
all=$(grep -c ': error:' "$tmp/err.txt")
mine=0
for f in "$@"; do
  awk -v f="$f" 'index($0, f ":") == 1 && /: error:/ {p=1} index($0, f ":") != 1 && /: error:/ {p=0} p' "$tmp/err.txt"
  mine=$((mine + $(grep -c "^$f:[0-9]*: error:" "$tmp/err.txt")))
done
echo "== errors in the given files: $mine (in all files loaded: $all; full log: $tmp/err.txt)"
