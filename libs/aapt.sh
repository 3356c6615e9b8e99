#!/usr/bin/env bash
# Unzips the AARs that pom.xml copied into target/aar and compiles the app's manifest and res/
# together with the libraries' res/ and assets into target/unidos.ap_, writing R classes to target/gen.
set -euo pipefail
cd "$(dirname "$0")/target"
root=../..
rm -rf gen assets && mkdir -p gen assets
res=() packages=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." assets/
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # aapt 1 rejects the <id name=.../> of these three; the app declares their ids itself (res/values/ids.xml).
  # The support library (only for Iconify's classes) repeats androidx core's attrs in another format.
  case $package in androidx.lifecycle.runtime|androidx.lifecycle.viewmodel|androidx.savedstate|android.support.compat) ;;
    *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
  esac
  # The first commit holds the R classes of the first two; Iconify needs none from the support library.
  case $package in androidx.lifecycle.runtime|androidx.browser|android.support.compat) continue ;; esac
  [ -s "$dir/R.txt" ] && packages+=("$package")
done
[ -d $root/src/main/assets ] && cp -r $root/src/main/assets/. assets/
aapt package -f -m --auto-add-overlay -M $root/src/main/AndroidManifest.xml -S $root/src/main/res "${res[@]}" \
  -A assets -I /usr/share/android-framework-res/framework-res.apk -J gen \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F unidos.ap_
