#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt and lays the AARs' classes where javac and surefire find them;
# writes the stand-in servers' hosts file and TLS keystore (stubs/servers, README).
# Called by Maven in generate-sources (pom.xml); $1 is the project's target/ folder.
set -euo pipefail
target=$1
root=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

# each AAR: its classes beside the app's, its res/ to aapt
res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# AARs that only the tests use (androidx.test) go beside the test classes
for aar in "$target"/test-aars/*.aar; do
  [ -f "$target/aars/$(basename "$aar")" ] && continue
  unzip -p "$aar" classes.jar > "$target/test-aars/classes.jar"
  unzip -qo "$target/test-aars/classes.jar" -d "$target/test-classes"
done

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.obvarex.android.passwordSafer
PROPS

# the server host names point at this machine; the stand-ins' self-signed certificate names them (pom.xml's argLine)
echo "127.0.0.1 localhost www.pay-server.example www.feedback.example" > "$target/hosts"
[ -f "$target/stand-ins.p12" ] || keytool -genkeypair -keystore "$target/stand-ins.p12" -storetype PKCS12 \
  -storepass changeit -alias stand-ins -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.pay-server.example \
  -ext SAN=dns:www.pay-server.example,dns:www.feedback.example
