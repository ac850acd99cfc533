#!/bin/bash
# Build step run by Maven at generate-sources: unpacks the support AARs, runs aapt over the app's
# and the AARs' resources (R.java and the binary resources Robolectric loads), and makes the
# stand-in hosts' certificate, trust store and hosts file.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools

res=() paquetes=()
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    rm -rf "$d" && unzip -q -o "$aar" -d "$d"
    destino=$T/classes
    [[ $aar == $T/aar-test/* ]] && destino=$T/test-classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $destino
    done
    if [ -d "$d/res" ] && [[ $aar == $T/aar/* ]]; then
        res+=(-S "$d/res")
        paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jaldavio.ohmovies
EOF

# The stand-in hosts answer for these names on this machine (stubs/hosts).
nombres="drive.google.com api.themoviedb.org api.openload.co openload.co"
echo "127.0.0.1 localhost $HOSTNAME $nombres" > $T/hosts
if [ ! -f $T/confianza.p12 ]; then
    keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias standin -dname CN=standin \
        -ext SAN=dns:${nombres// /,dns:} -storetype PKCS12 -keystore $T/standin.p12 \
        -storepass standin -keypass standin 2>/dev/null
    keytool -exportcert -alias standin -keystore $T/standin.p12 -storepass standin -file $T/standin.cer >/dev/null
    keytool -importcert -noprompt -alias standin -file $T/standin.cer -storetype PKCS12 \
        -keystore $T/confianza.p12 -storepass standin 2>/dev/null
fi
