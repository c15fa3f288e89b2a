#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies put in
# target/aar, puts their classes on Maven's class paths, and builds R and target/resources.ap_
# from src/main/res and the AARs' res with Debian's aapt.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
out=target
mkdir -p $out/classes $out/test-classes $out/generated-sources/r $out/aar/unpacked
res_args=() packages=()
for aar in $out/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/unpacked/$name
    if [ -f "$out/aar/main/$name.aar" ]; then classes=$out/classes; else classes=$out/test-classes; fi
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ "$classes" = "$out/classes" ] || continue
    if [ -d "$dir/res" ]; then
        # aapt v1 wants <item type="id" name="..."/> where newer AARs write <id name="..."/>.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -I "$framework_res" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -J $out/generated-sources/r -F $out/resources.ap_ ${extra:+--extra-packages "$extra"}
