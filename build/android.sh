#!/usr/bin/env bash
# Run by the pom before javac: unpacks the AARs, puts their classes in target/classes, makes every R
# class and target/resources.ap_ with one aapt call, and builds the licence stand-in (stubs/authz).
# Usage: build/android.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
T=$1
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/native" "$T/aars"
res=()
pkgs=com.huawei.hms.pay
for a in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$a" .aar)"
  [ -d "$d" ] && continue
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && unzip -qo "$d/classes.jar" && rm -rf META-INF); fi
  # aapt of Android 10 rejects <id name=".."/> in values: the same ids as <item type="id">.
  v="$d/res/values/values.xml"
  if [ -f "$v" ]; then sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' "$v"; fi
done
for d in "$T"/aars/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$2" -F "$T/resources.ap_" --auto-add-overlay --extra-packages "$pkgs"
if [ -d stubs/authz ]; then
  J=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -I"$J/include" -I"$J/include/linux" -o "$T/native/libAuthz.so" stubs/authz/*.c
fi
