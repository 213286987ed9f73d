#!/usr/bin/env python3
"""Recomputes the left-out list of app/pom.xml: the files of src/main/java (Java and Kotlin) that do
not compile together. kotlinc (with the candidate Java files as Java source roots) and javac (with
the Kotlin classes) alternate, each dropping the files with errors, until both compile; the rest is
written between LEFT OUT: BEGIN/END, whole folders folded.

Usage, from the project root after `mvn -B compile` (AAR classes, R and AIDL sources):
    (cd app && mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile)
    python3 tools/left-out.py app/target/cp.txt
"""
import argparse, os, re, shutil, subprocess, sys

ap = argparse.ArgumentParser()
ap.add_argument('classpath_file')
a = ap.parse_args()
top = os.path.abspath(os.path.join(os.path.dirname(__file__), '..'))
root = top + '/src/main/java'
stubroot = top + '/stubs/src/main/java'
gen = top + '/app/target/generated-sources'
out = top + '/app/target/left-out'
m2 = os.path.expanduser('~/.m2/repository/org/jetbrains')
kotlinc = ':'.join([m2 + '/kotlin/kotlin-compiler/1.9.24/kotlin-compiler-1.9.24.jar',
                    m2 + '/kotlin/kotlin-stdlib/1.9.24/kotlin-stdlib-1.9.24.jar',
                    m2 + '/kotlin/kotlin-script-runtime/1.9.24/kotlin-script-runtime-1.9.24.jar',
                    m2 + '/kotlin/kotlin-reflect/1.9.24/kotlin-reflect-1.9.24.jar',
                    m2 + '/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
                    m2 + '/annotations/13.0/annotations-13.0.jar'])
cp = open(a.classpath_file).read().strip()


def walk(d, ext):
    return sorted(os.path.join(dp, f) for dp, _, fs in os.walk(d) for f in fs if f.endswith(ext))


java, kt = set(walk(root, '.java')), set(walk(root, '.kt'))
generated, stubs = walk(gen, '.java'), walk(stubroot, '.java')
os.makedirs(out, exist_ok=True)


def kotlin_round():
    """Compiles the Kotlin files; returns those with errors and the class folder."""
    jroot = out + '/java-roots'
    shutil.rmtree(jroot, ignore_errors=True)
    for f in java | set(generated) | set(stubs):
        base = root if f.startswith(root) else stubroot if f.startswith(stubroot) \
            else os.path.join(gen, os.path.relpath(f, gen).split(os.sep)[0])
        link = os.path.join(jroot, os.path.relpath(f, base))
        os.makedirs(os.path.dirname(link), exist_ok=True)
        if not os.path.exists(link):
            os.symlink(f, link)
    classes = out + '/kotlin-classes'
    shutil.rmtree(classes, ignore_errors=True)
    os.makedirs(classes)
    open(out + '/kotlin-args.txt', 'w').write('\n'.join(sorted(kt)))
    r = subprocess.run(['java', '-Xmx4g', '-cp', kotlinc, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                        '-no-stdlib', '-no-reflect', '-nowarn', '-Xskip-metadata-version-check',
                        '-Xnullability-annotations=@android.annotation:warn', '-jvm-target', '17',
                        '-d', classes, '-cp', cp, '-Xjava-source-roots=' + jroot, '@' + out + '/kotlin-args.txt'],
                       capture_output=True, text=True, cwd=out)
    bad = {m.group(1) for m in re.finditer(r'^(/[^\n:]+\.kt):\d+:\d+: error:', r.stdout + r.stderr, re.M)}
    if r.returncode != 0 and not bad:
        sys.exit((r.stdout + r.stderr)[-2000:])
    return bad, classes


def java_round(kotlin_classes):
    """Compiles the Java files with the Kotlin classes; returns those with errors."""
    classes = out + '/java-classes'
    shutil.rmtree(classes, ignore_errors=True)
    os.makedirs(classes)
    open(out + '/java-args.txt', 'w').write('\n'.join(sorted(java) + generated + stubs))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-implicit:none', '-encoding', 'UTF-8',
                        '-Xmaxerrs', '1000000', '-sourcepath', '/nonexistent', '-cp', cp + ':' + kotlin_classes,
                        '-d', classes, '@' + out + '/java-args.txt'], capture_output=True, text=True)
    bad = {m.group(1) for m in re.finditer(r'^(/[^\n:]+\.java):\d+: error:', r.stderr, re.M)}
    return bad & java


while True:
    while True:
        bad, kotlin_classes = kotlin_round()
        if not bad:
            break
        kt -= bad
    bad = java_round(kotlin_classes)
    print(f'{len(java)} Java and {len(kt)} Kotlin files; {len(bad)} Java files with errors', flush=True)
    if not bad:
        break
    java -= bad

every = {os.path.relpath(f, root) for f in walk(root, '.java') + walk(root, '.kt')}
left_out = every - {os.path.relpath(f, root) for f in java | kt}


def under(folder):
    return [f for f in every if f.startswith(folder + '/')]


folded = []
for folder in sorted({os.path.dirname(f) for f in left_out if os.path.dirname(f)}, key=lambda d: d.count('/')):
    parts = folder.split('/')
    for i in range(1, len(parts) + 1):
        top_folder = '/'.join(parts[:i])
        if any(top_folder.startswith(x + '/') or top_folder == x for x in folded):
            break
        if all(f in left_out for f in under(top_folder)):
            folded.append(top_folder)
            break
covered = {f for x in folded for f in under(x)}
lines = sorted([f'<exclude name="{x}/**"/>' for x in folded] + [f'<exclude name="{f}"/>' for f in left_out - covered],
               key=lambda line: re.sub(r'/\*\*"/>$', '', line))
pom = top + '/app/pom.xml'
indent = ' ' * 40
text = re.sub(r'<!-- LEFT OUT: BEGIN -->.*?<!-- LEFT OUT: END -->',
              lambda m: '<!-- LEFT OUT: BEGIN -->\n' + ''.join(indent + line + '\n' for line in lines) + indent + '<!-- LEFT OUT: END -->',
              open(pom).read(), flags=re.S)
open(pom, 'w').write(text)
print(f'{len(left_out)} files left out, in {len(lines)} entries')
