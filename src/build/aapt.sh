#!/usr/bin/env bash
# Android resources for the Maven build (generate-sources): lays out the sources that the build
# compiles, unpacks the AARs that Maven resolved, rewrites the aapt2-only constructs in their res/,
# compiles all resources with Debian's aapt into the resource APK that Robolectric reads, and writes
# the R classes: the app's R for each R package that the code imports, and one R per library package.
# Usage: aapt.sh <basedir> <build directory> <framework-res.apk>
set -euo pipefail
base=$1 out=$2 fw=$3
aar=$out/aar gen=$out/generated-sources/r txt=$out/r-txt
rm -rf "$aar" "$gen" "$txt"
mkdir -p "$aar" "$gen" "$txt" "$out/classes" "$out/test-classes"

# Unpack each AAR; its classes go where every compiler and the tests see them.
declare -a resdirs=() libs=()
unpack() { # <aar> <classes dir> <with resources: 1|0>
  local f=$1 dir name
  name=$(basename "$f" .aar); dir=$aar/$name
  [ -d "$dir" ] && return 0
  mkdir -p "$dir"; unzip -q -o "$f" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  [ "$3" = 1 ] || return 0
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resdirs+=("$dir/res")
  [ -s "$dir/R.txt" ] && libs+=("$dir")
  return 0
}
read_list() { tr ':' '\n' < "$1"; echo; }
main_aars=$(read_list "$out/aars.txt")
while read -r f; do
  [ -n "$f" ] || continue
  # The old support library is on the classpath for ARouter's bytecode only: its classes, no resources.
  case "$f" in */com/android/support/*) unpack "$f" "$out/classes" 0 ;; *) unpack "$f" "$out/classes" 1 ;; esac
done <<< "$main_aars"
while read -r f; do
  [ -n "$f" ] || continue
  grep -qxF "$f" <<< "$main_aars" || unpack "$f" "$out/test-classes" 0
done <<< "$(read_list "$out/test-aars.txt")"

# Rewrites of what aapt v1 rejects in the libraries' res/ (never the app's own).
for r in "${resdirs[@]}"; do
  for d in "$r"/*-v*; do
    [ -d "$d" ] || continue
    v=${d##*-v}; [[ $v =~ ^[0-9]+$ ]] && [ "$v" -ge 30 ] && rm -rf "$d"
  done
  values=$(find "$r" -path '*/values*/*.xml')
  [ -n "$values" ] || continue
  macros=$(grep -h '<macro ' $values || true)
  perl -0pi -e '
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;
    s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;
    s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g;
    s{<attr format="[^"]*" (name="android:[^"]+")}{<attr $1}g;
    s{^\s*<macro .*?</macro>\s*\n}{}mg;
  ' $values
  if [ -n "$macros" ] && grep -rq '@macro/' "$r"; then
    MACROS=$macros perl -0pi -e '
      BEGIN { %m = map { /<macro name="([^"]+)">(.*?)<\/macro>/ ? ($1, $2) : () } split /\n/, $ENV{MACROS}; }
      s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge;
    ' $(grep -rl '@macro/' "$r" || true)
  fi
  find "$r" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
done

# Compile the resources: the app's res first (aapt v1: the first -S wins), then each library's.
args=(package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml"
      -I "$fw" -S "$base/src/main/res")
for r in "${resdirs[@]}"; do args+=(-S "$r"); done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
aapt "${args[@]}" --custom-package com.lanlatra.basic -J "$gen" --output-text-symbols "$txt" -F "$out/app-resources.ap_"

# An R class from R.txt lines on standard input ("<type of value> <type> <name> <value>").
emit_r() { # <package>
  local dir=$gen/${1//.//}; mkdir -p "$dir"
  awk -v pkg="$1" '
    !seen[$2 " " $3]++ {
      if (!($2 in types)) { types[$2] = ++nt; tname[nt] = $2 }
      v = $4; for (i = 5; i <= NF; i++) v = v " " $i
      line[$2] = line[$2] "    public static final " $1 " " $3 " = " v ";\n"
    }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (t = 1; t <= nt; t++) printf "  public static final class %s {\n%s  }\n", tname[t], line[tname[t]]
      print "}"
    }' > "$dir/R.java"
}
# A library's R class: the symbols of its R.txt with the ids that aapt gave (0 where its resource was dropped).
all_lib_txt=$out/lib-symbols.txt; : > "$all_lib_txt"
for d in "${libs[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  cat "$d/R.txt" >> "$all_lib_txt"
  [ -f "$gen/${pkg//.//}/R.java" ] || awk '
    FNR == NR { v = $4; for (i = 5; i <= NF; i++) v = v " " $i; id[$2 " " $3] = v; next }
    { print $1, $2, $3, (($2 " " $3) in id) ? id[$2 " " $3] : ($1 == "int[]" ? "{ }" : "0") }
  ' "$txt/R.txt" "$d/R.txt" | emit_r "$pkg"
done
# The app's other R packages hold the app's own resources (those that no library declares, and those
# that the app's res declares too: an id such as "checkbox" that a library also has).
own=$out/own-symbols.txt
{ grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" | sed 's#@+id/#id #'
  grep -rhoE '<item type="id" name="[A-Za-z0-9_]+"' "$base/src/main/res/values" | sed 's#.*name="\([^"]*\)"#id \1#'
  grep -rhoE '<(string|color|dimen|integer|bool|array|string-array|integer-array|plurals) name="[A-Za-z0-9_]+"' "$base/src/main/res/values" \
    | sed -E 's#<(string-array|integer-array)#<array#; s#<([a-z-]+) name="([^"]*)"#\1 \2#'
  for d in "$base"/src/main/res/*/; do t=$(basename "$d"); t=${t%%-*}; [ "$t" = values ] && continue
    for f in "$d"*; do [ -f "$f" ] && { n=$(basename "$f"); echo "$t ${n%%.*}"; }; done; done
} | sort -u > "$own"
for pkg in com.lanlatra.simple_skin_lib com.lanlatra.novel.modules_index com.lanlatra.novel.modules_bookstore \
           com.lanlatra.novel.modules_bookshelf com.lanlatra.novel.modules_reader com.lanlatra.novel.modules_search; do
  awk 'FILENAME == ARGV[1] { own[$1 " " $2] = 1; next } FILENAME == ARGV[2] { lib[$2 " " $3] = 1; next }
       !(($2 " " $3) in lib) || (($2 " " $3) in own)' "$own" "$all_lib_txt" "$txt/R.txt" | emit_r "$pkg"
done
