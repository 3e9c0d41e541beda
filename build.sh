#!/usr/bin/env bash
set -e
command -v aapt || { apt-get update && apt-get install -y aapt; }
npm i
mvn -q dependency:copy-dependencies
t=target; d=$t/dependency; c=node_modules/@capacitor/android/capacitor/src/main; m=src/main/AndroidManifest.xml
k=$t/classes/com/android/tools; mkdir -p $t/gen $k
P=com.getcapacitor.android
for a in $d/*.aar; do
  n=${a%.aar}; unzip -qo $a -d $n; mv $n/classes.jar $n.jar
  [ -d $n/res ] && S+=" -S $n/res"; P+=:$(grep -o 'package="[^"]*' $n/AndroidManifest.xml | cut -c10-)
done
sed -i 's/<id name=/<item type="id" name=/' $d/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M $m -I $d/android-all-*.jar -S $c/res $S \
  -A src/main/assets -A $c/assets -J $t/gen -F $t/app.apk --extra-packages $P
printf "android_resource_apk=$t/app.apk\nandroid_merged_manifest=$m\n" > $k/test_config.properties
cp="$t/classes:$d/*"
javac -cp "$cp" -d $t/classes $(find src $c/java $t/gen -name '*.java' ! -path "$t/gen/com/obvetro/*")
java -cp "$cp" org.junit.runner.JUnitCore com.obvetro.firetag.demo.MainActivityTest
