#!/usr/bin/env bash
# Unzips each AAR that the root pom copied into $1/aar-files to $1/aar/NAME (classes.jar, res/,
# AndroidManifest.xml, libs/), jetifying first the ones still built on android.support, and mends
# the two things in their values that aapt (v1) rejects.
set -euo pipefail
target=$1
here=$(cd "$(dirname "$0")" && pwd)
jetify="refresh-layout-kernel refresh-header-classics refresh-footer-classics refresh-drawable-paint ucrop album"
mkdir -p "$target/aar" "$target/aar-jetified"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  out="$target/aar/$name"
  [ -f "$out/classes.jar" ] && [ "$out/classes.jar" -nt "$f" ] && continue
  src=$f
  if [[ " $jetify " == *" $name "* ]]; then
    src="$target/aar-jetified/$name.aar"
    java -cp "$target/jetifier/*" "$here/Jetify.java" "$f" "$src"
  fi
  rm -rf "$out"; mkdir -p "$out"
  unzip -q -o "$src" classes.jar 'res/*' AndroidManifest.xml 'libs/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]
  if [ -d "$out/res" ]; then
    find "$out/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' {} +
  fi
  touch "$out/classes.jar"
done
