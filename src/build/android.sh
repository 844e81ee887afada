#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to TARGET/aar (their classes
# into the class path, main ones into TARGET/classes and test ones into TARGET/aar/test-classes), then
# links the app's resources with theirs by Debian's aapt into R classes and TARGET/app.ap_.
set -euo pipefail
target=$1
framework_res=$2
res_dirs=()
packages=()
for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/aar/test-classes
  mkdir -p "$classes"
  for aar in "$target/aar/$kind"/*.aar; do
    name=$(basename "$aar" .aar)
    [ "$kind" = test ] && [ -e "$target/aar/main/$name.aar" ] && continue
    dir=$target/aar/unpacked/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    if [ "$kind" = main ]; then
      [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
# target/tmp is the tests' java.io.tmpdir (surefire's argLine).
mkdir -p "$target/generated-sources/aapt" "$target/tmp"
aapt package -f -m --auto-add-overlay -0 '' \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -I "$framework_res" -J "$target/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/app.ap_"
