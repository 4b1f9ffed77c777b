#!/usr/bin/env bash
# Build step called by pom.xml (generate-sources): unpacks the AAR libraries that
# Maven cannot use, puts their classes on the class path, and lets Debian's aapt
# make the R classes and the resource package that Robolectric reads.
set -euo pipefail
base=$1; target=$base/target
fw=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = folder of .aar files, $2 = folder that receives their classes
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
      # aapt1 cannot read some newer resource syntax: rewrite it in the unpacked copy
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
        find "$dir/res" -name '*.xml' -path '*values*' -exec perl -0pi -e \
          's{(<declare-styleable.*?</declare-styleable>)}{ my $s=$1; $s =~ s{(<attr\b[^>]*name="android:[^>]*>)}{ my $t=$1; $t =~ s/\s+format="[^"]*"//; $t }ge; $s }gse' {} +
        find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        rm -rf "$dir"/res/*-v31 "$dir"/res/*-v33 "$dir"/res/*-v34
      fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}

mkdir -p "$target/classes" "$target/test-classes"
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

res=(-S "$base/src/main/res"); pkgs=()
for dir in "$target"/aar/*/; do
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  "${res[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.tech.niwac
PROPS
