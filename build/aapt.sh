# Unpacks the AARs onto the class path, links the app's and the AARs' resources with Debian's aapt
# (writing R for every package), writes Robolectric's test_config.properties, and compiles the
# native library stand-in (stubs/jni) for this machine's processor.
set -e
out=target/generated-sources/r; mkdir -p $out target/classes target/native
S=""; P="com.example.lib_googleiab:com.example.lib_smartui:com.smart.edge_screen_song"
for f in target/aar/*.aar; do d=${f%.aar}; rm -rf $d; mkdir -p $d; (cd $d && jar xf ../$(basename $f)); [ -f $d/classes.jar ] && (cd target/classes && jar xf ../../$d/classes.jar)
  [ -d $d/res ] && { S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; }; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $out --extra-packages $P -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=target/resources.ap_\nandroid_custom_package=com.fenvilin.love_edge8\n' > target/test-classes/com/android/tools/test_config.properties
jh=$(dirname $(dirname $(readlink -f $(which javac))))
gcc -shared -fPIC -O2 -I$jh/include -I$jh/include/linux -o target/native/libjniEncryptSo.so stubs/jni/jniEncryptSo.c
