#!/usr/bin/env bash
# Compiles the app's resources with the unpacked AARs' res into R.java (for the app and each
# library package) and the resource APK that Robolectric loads. Argument: the build directory.
set -euo pipefail
target=${1:-target}
aars=$target/aars
res=() packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  # support-compat's res clashes with androidx.core's; only its classes are used.
  [ "$name" = support-compat ] && continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages+=("$package")
done
mkdir -p "$target/generated-sources/r" "$target/resources"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
