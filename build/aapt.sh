#!/usr/bin/env bash
# Unpacks the .aar dependencies that maven-dependency-plugin copied to target/aar-files/<scope>/,
# puts their classes on the class path, and makes R.java and the resources apk with Debian's aapt.
# Usage (run by Maven from the project root): bash build/aapt.sh <framework-res.apk>
set -euo pipefail
framework=$1
t=target
rm -rf $t/aars $t/generated-sources/r
mkdir -p $t/aars $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res=() pkgs=()
for scope in compile runtime test; do
    [ -d $t/aar-files/$scope ] || continue
    dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
    for aar in $t/aar-files/$scope/*.aar; do
        dir=$t/aars/$scope/$(basename "$aar" .aar)
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $dest -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $dest -x 'META-INF/*'; done
        [ $scope = test ] && continue
        if [ -d "$dir/res" ]; then
            # aapt v1 wants <item type="id" .../> where newer aars write <id .../>
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res+=("$dir/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
args=()
while IFS= read -r d; do args+=(-S "$d"); done < <(printf '%s\n' "${res[@]}" | sort)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I "$framework" -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.hs.jmh
PROPS
