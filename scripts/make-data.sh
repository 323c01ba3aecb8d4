#!/bin/sh
# Remakes the app's data files from scripts/data: the SQLite files in src/main/res/raw (tpmsreset,
# oilreset, brake, key, ford, toyota, chevrolet, each .bin), the connect help
# src/main/assets/vci_connect_help_en.pdf and the three short tones in res/raw.
# Needs javac, python3, and the android-all and itextpdf jars from the local Maven repository
# (run mvn once first), or their paths in ANDROID_ALL and ITEXT.
# Usage, from the repository root: sh scripts/make-data.sh
set -e
m2=${M2_REPO:-$HOME/.m2/repository}
ANDROID_ALL=${ANDROID_ALL:-$(find "$m2/org/robolectric/android-all" -name 'android-all-*.jar' | sort | tail -1)}
ITEXT=${ITEXT:-$(find "$m2/com/itextpdf/itextpdf" -name 'itextpdf-*.jar' | sort | tail -1)}
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
app=src/main/java/com/belbelor/belbelor/utils
raw=src/main/res/raw
mkdir -p "$tmp/classes" $raw src/main/assets
javac -nowarn -encoding UTF-8 -d "$tmp/classes" -cp "$ANDROID_ALL:$ITEXT" \
  scripts/MakeData.java $app/Apa.java $app/des/DesUtil.java $app/des/Base64.java
java -cp "$tmp/classes:$ANDROID_ALL:$ITEXT" MakeData scripts/data "$tmp/sql" src/main/assets/vci_connect_help_en.pdf
python3 - "$tmp/sql" $raw <<'EOF'
import math, os, sqlite3, struct, sys, wave
sql, raw = sys.argv[1], sys.argv[2]
for name in ["tpmsreset", "oilreset", "brake", "key", "ford", "toyota", "chevrolet"]:
    path = os.path.join(raw, name + ".bin")
    if os.path.exists(path):
        os.remove(path)
    con = sqlite3.connect(path)
    with open(os.path.join(sql, name + ".sql"), encoding="utf-8") as f:
        con.executescript("BEGIN;\n" + f.read() + "COMMIT;\n")
    con.execute("VACUUM")
    con.close()
# 0.2 s sine tones, 8 kHz 16-bit mono, faded in and out.
for name, hz in [("music", 880), ("bdspeech_recognition_start", 660), ("bdspeech_speech_end", 440)]:
    rate, n = 8000, 1600
    w = wave.open(os.path.join(raw, name + ".wav"), "wb")
    w.setnchannels(1); w.setsampwidth(2); w.setframerate(rate)
    w.writeframes(b"".join(struct.pack("<h", int(12000 * min(1, i / 200, (n - i) / 200)
                                                  * math.sin(2 * math.pi * hz * i / rate))) for i in range(n)))
    w.close()
EOF
ls -l $raw src/main/assets
