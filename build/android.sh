#!/usr/bin/env bash
# The Android part of the build, run by Maven at generate-sources:
# unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path
# (main AARs into target/classes, test-only ones into target/test-classes), and makes R for
# com.zenderex and every library package, and the resource package, with Debian's aapt.
set -euo pipefail
target=$1
framework=$2
top=$(cd "$(dirname "$0")/.." && pwd)
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }

unpack() { # $1: the AAR, $2: where its classes go
  local dir=$target/aar/unpacked/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

mkdir -p "$target/classes" "$target/test-classes"
res=()
packages=()
for aar in "$target"/aar/main/*.aar; do
  unpack "$aar" "$target/classes"
  dir=$target/aar/unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com\.zenderex$' | sort -u | paste -sd: -)
mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" \
  -S "$top/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra" > "$target/aapt.log" 2>&1 || status=$?
grep -v 'nothing matches overlay\|watch-v20' "$target/aapt.log" || true
exit "${status:-0}"
