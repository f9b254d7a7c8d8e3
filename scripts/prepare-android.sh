#!/bin/sh
# Unpacks the androidx aars (their classes go into target/classes, since Maven puts no aar on a
# classpath) and has Debian's aapt make R and the resource package that Robolectric loads.
# Usage: prepare-android.sh AAR_DIR CLASSES_DIR R_DIR FRAMEWORK_RES RESOURCES_AP
set -e
aars=$1 classes=$2 rdir=$3 framework=$4 apk=$5
mkdir -p "$classes" "$rdir"
for aar in "$aars"/*.aar; do
    d=${aar%.aar}
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -qo "$d/classes.jar" -d "$classes" -x 'META-INF/*'
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res -S "$aars/appcompat/res" -S "$aars/appcompat-resources/res" -S "$aars/core/res" \
    -J "$rdir" -F "$apk" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.activity:androidx.fragment:androidx.customview:androidx.drawerlayout:androidx.loader:androidx.vectordrawable:androidx.vectordrawable.animated:androidx.viewpager
