#!/usr/bin/env bash
# Makes the R classes (the app's, its other R packages' and every AAR's) and the resource APK that
# Robolectric loads, from app/src/main/res, app/src/main/assets and the unzipped AARs' res/.
set -euo pipefail
aars=$1 rdir=$2 apk=$3
app=$(cd "$(dirname "$0")/../app" && pwd)
res=(-S "$app/src/main/res")
pkgs=com.mx.draberex:com.fenvevan.mxui:com.car.txlive:com.example.parallel_import_car:com.tencent.liteav.demo.play
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
rm -rf "$rdir"; mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M "$app/src/main/AndroidManifest.xml" "${res[@]}" -A "$app/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" --extra-packages "$pkgs" -F "$apk"
