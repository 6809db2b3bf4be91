#!/bin/sh
# Makes the stub server's HTTPS key for the host names fixed in the app, a trust store for the JVM
# that runs the app, and a hosts file that sends those names to this machine. Use with:
#   new StubServer(443, new File("target/stub/stub.p12"), "changeit".toCharArray())
#   java -Djavax.net.ssl.trustStore=target/stub/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit \
#        -Djdk.net.hosts.file=target/stub/hosts ...
set -e
cd "$(dirname "$0")/../.."
out=target/stub
mkdir -p $out
rm -f $out/stub.p12 $out/trust.p12 $out/stub.cer
hosts="device.orderhub.example device1.orderhub.example updates.example service.example
primary.example www.secondary.example tertiary.example server-one.example server-two.example
server-three.example update-one.example www.update-two.example update-three.example
server1.example www.server2.example server3.example server.example"
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
    -ext "SAN=$san" -storetype PKCS12 -keystore $out/stub.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore $out/stub.p12 -storepass changeit -file $out/stub.cer
keytool -importcert -noprompt -alias stub -file $out/stub.cer -storetype PKCS12 \
    -keystore $out/trust.p12 -storepass changeit
for h in $hosts; do echo "127.0.0.1 $h"; done > $out/hosts
echo "127.0.0.1 localhost" >> $out/hosts
# this machine's own name too: with the hosts file the JVM asks no one else (InetAddress.getLocalHost)
echo "127.0.0.1 $(uname -n)" >> $out/hosts
