#!/bin/bash
# Run by Maven before compiling: unpacks the AARs that Maven copied into target/aar (classes into
# target/classes, resources for aapt), packages every resource with Debian's aapt into
# target/bulkqr.ap_ for Robolectric, and writes an R class for each library package.
set -e
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/r
mkdir -p $T/aar-x $T/classes $T/r $T/test-classes/com/android/tools
RES=""
PKGS="com.chu.mylibrary"
for a in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes
    done
    [ -d "$d/res" ] || continue
    RES="$RES -S $d/res"
    # aapt v1 rejects <id name=".."/>, formats on android: attrs in declare-styleable and
    # "@id/x" used before x is declared.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    [ -s "$d/R.txt" ] && PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
# The merged R goes to com.chu.mylibrary, so the given com.selvobex.bulkqr.R is the one compiled.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
    -S src/main/res -S stubs/res $RES -J $T/r --custom-package com.chu.mylibrary -F $T/bulkqr.ap_
MERGED=$T/r/com/chu/mylibrary/R.java
sed -i 's/public static final class/public static class/' $MERGED
TYPES=$(sed -n 's/.*public static class \([a-z_]*\) {.*/\1/p' $MERGED)
for p in $PKGS; do
    [ "$p" = com.chu.mylibrary ] && continue
    f=$T/r/${p//.//}/R.java
    mkdir -p "$(dirname "$f")"
    { echo "package $p; public final class R {"
      for t in $TYPES; do echo "  public static final class $t extends com.chu.mylibrary.R.$t {}"; done
      echo "}"; } > "$f"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/bulkqr.ap_
android_custom_package=com.selvobex.bulkqr
EOF
