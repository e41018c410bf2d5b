#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here, run by the build (exec-maven-plugin):
# unpacks each AAR's classes onto the classpath, makes R and the resource apk with Debian's aapt,
# writes Robolectric's test config, and compiles the engine stand-in (stubs/engine) with gcc.
set -euo pipefail
cd "$(dirname "$0")"
java_home=$1
t=target
mkdir -p $t/classes $t/aar $t/generated-sources/r $t/native $t/test-classes/com/android/tools
res=()
pkgs=()
for aar in $t/aars/*.aar; do
	d=$t/aar/$(basename "$aar" .aar)
	rm -rf "$d"
	unzip -qo "$aar" -d "$d"
	for jar in "$d"/classes.jar "$d"/libs/*.jar; do
		if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes -x 'META-INF/*'; fi
	done
	if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
	if [ -s "$d/R.txt" ]; then
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=jp.gr.java_conf.emerald.id0005
EOF
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" stubs/engine/engine.c \
	-o $t/native/libgame.so
