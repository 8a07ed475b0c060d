#!/bin/sh
# Run by Maven (generate-sources) after dependency:copy-dependencies put every AAR in target/aar.
# Puts each AAR's classes on the class path (in target/classes) and compiles app + library
# resources with aapt v1 into R.java files (target/generated-sources/r) and target/app.ap_.
set -e
cd "$(dirname "$0")/target"
S= P=
for a in aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d classes; done
  [ ! -d "$d/res" ] || S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
# aapt v1 lacks aapt2's <id name=".."/> shorthand; core 1.9.0 declares android:lStar (API 31), which
# API 29's framework-res lacks: make it a local float attr, so that the field
# R.styleable.ColorStateListItem_android_lStar, which core's classes read, still exists.
sed -i -e 's|<id name=|<item type="id" name=|' -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' aar/*/res/values*/*.xml
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -M ../src/main/AndroidManifest.xml -A ../src/main/assets \
  -S ../src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.ap_
rm -rf aar   # copied afresh each build, so a changed dependency version leaves no stale AAR behind
