#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs' classes into target/classes, packages the
# resources with aapt2 (the ids of the kept R.java stay theirs) and writes the libraries' R classes.
set -e
T=$PWD/target; W=$T/aar; C=$T/classes
rm -rf "$W"; mkdir -p "$W/gen" "$C/com/android/tools"
libs=; pkgs=; i=0
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  i=$((i + 1)); d=$W/$i
  unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$C" -x 'META-INF/*'
  if [ -d "$d/res" ]; then aapt2 compile --dir "$d/res" -o "$d.zip"; libs="$libs -R $d.zip"; fi
  [ ! -s "$d/R.txt" ] || pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt2 compile --dir src/main/res -o "$W/app.zip"
awk '/class [a-z]+ \{/ { type = $5 }
     /static final int/ { name = $5; if (type == "style") gsub("_", ".", name); sub(";", "", $7)
       print "com.torvovio.chargerremovalalert:" type "/" name " = " $7 }' \
  src/main/java/com/torvovio/chargerremovalalert/R.java > "$W/stable-ids.txt"
set -- $pkgs
first=$1; shift
aapt2 link -o "$T/app.apk" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay $libs -R "$W/app.zip" \
  --stable-ids "$W/stable-ids.txt" --java "$W/gen" --custom-package "$first" \
  --extra-packages "$(echo "$@" | tr ' ' ':')"
javac -nowarn -d "$C" $(find "$W/gen" -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.torvovio.chargerremovalalert\n' \
  "$T/app.apk" "$PWD/src/main/AndroidManifest.xml" > "$C/com/android/tools/test_config.properties"
