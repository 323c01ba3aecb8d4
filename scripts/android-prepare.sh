#!/bin/sh
# Unpacks the AAR dependencies that maven-dependency-plugin copied to target/aar, puts their
# classes into target/classes, and links the app's and the libraries' resources with aapt:
# R classes into target/generated-sources/r, the resource table into target/resources.ap_
# (which Robolectric reads, see src/test/resources/com/android/tools/test_config.properties).
# Usage: sh scripts/android-prepare.sh <framework-res.apk> <build directory>
set -e
framework=$1
out=$2
aars=$out/aar
gen=$out/generated-sources/r
mkdir -p "$out/classes" "$gen"
res_args=""
packages=""
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    # aapt 10 wants <item type="id"> where some AARs write <id>.
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  [ -f "$dir/classes.jar" ] && (cd "$out/classes" && jar xf "$dir/classes.jar")
  for lib in "$dir"/libs/*.jar; do if [ -f "$lib" ]; then (cd "$out/classes" && jar xf "$lib"); fi; done
  if [ -d "$dir/res" ]; then res_args="$res_args -S $dir/res"; fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages${packages:+:}$pkg"
  fi
done
rm -rf "$out/classes/META-INF"
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml \
  -S src/main/res $res_args $assets -I "$framework" -F "$out/resources.ap_" \
  ${packages:+--extra-packages $packages}
