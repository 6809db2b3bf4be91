#!/usr/bin/env python3
"""Build step run by Maven in process-sources: compiles the Kotlin files that the pom lists between
KOTLIN-BEGIN and KOTLIN-END into target/classes, before javac (the Java sources are read from
src/main/java). Usage: kotlinc.py CLASSPATH [OUTDIR]
"""
import glob, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def kotlin_files():
    text = open(os.path.join(ROOT, 'pom.xml')).read()
    block = text[text.index('KOTLIN-BEGIN'):text.index('KOTLIN-END')]
    return re.findall(r'<kotlin>([^<]+)</kotlin>', block)


def compile_kotlin(classpath, out, names=None):
    files = [os.path.join(ROOT, 'src', 'main', 'java', f) for f in (kotlin_files() if names is None else names)]
    if not files:
        return subprocess.CompletedProcess([], 0, '', '')
    compiler = os.pathsep.join(glob.glob(os.path.join(ROOT, 'target', 'kotlinc', '*.jar')))
    return subprocess.run(['java', '-cp', compiler, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                           '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-nowarn', '-cp', classpath,
                           '-d', out, '-Xjava-source-roots=' + os.path.join(ROOT, 'src', 'main', 'java')] + files,
                          capture_output=True, text=True)


if __name__ == '__main__':
    # kotlinc leaves its output folder off the class path, and the AARs' classes are in target/classes:
    # compile into a folder of its own, then copy into target/classes for javac.
    out = os.path.join(ROOT, 'target', 'kotlin-classes')
    shutil.rmtree(out, ignore_errors=True)
    r = compile_kotlin(sys.argv[1], out)
    sys.stderr.write(r.stdout + r.stderr)
    if r.returncode == 0 and os.path.isdir(out):
        shutil.copytree(out, os.path.join(ROOT, 'target', 'classes'), dirs_exist_ok=True)
    sys.exit(r.returncode)
