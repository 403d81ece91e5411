#!/usr/bin/env python3
"""Generate pom.xml from tools/closure.tsv (output of flatten.py).
Every library is declared non-transitively (exclusions *:*): Maven cannot
resolve the AndroidX graph itself (KMP POMs name AARs as jars, and hard
version ranges like [2.6.1] conflict).  AARs: dependency:unpack (initialize
phase) extracts classes.jar to target/aar/<g>/<a>-<v>/, and a system-scope
dependency points at it, so each AAR's classes stay a separate class-path
entry."""
import os, sys, zipfile
here = os.path.dirname(os.path.abspath(__file__))
M2 = os.path.expanduser('~/.m2/repository')
KOTLIN = '2.2.21'
rows = [l.rstrip('\n').split('\t') for l in open(os.path.join(here, 'closure.tsv')) if l.strip()]
rows = [r for r in rows if r[4] == 'ok' and r[3] in ('jar', 'aar')]
names = {(r[0], r[1]) for r in rows}
DROP = {('org.jetbrains.kotlin', 'kotlin-stdlib-common')}
jars, aars = [], []
for g, a, v, t, *_ in rows:
    if (g, a) in DROP: continue
    if a.endswith('-jvm') and (g, a[:-4] + '-android') in names: continue   # KMP: keep the android variant
    if t == 'aar':
        f = f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.aar"
        with zipfile.ZipFile(f) as z:
            inner = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        if 'classes.jar' not in inner: continue          # empty KMP shell
        aars.append((g, a, v, inner))
    else:
        jars.append((g, a, v))
EXCL = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
deps, items, unzips = [], [], []
for g, a, v in jars:
    deps.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><scope>provided</scope>{EXCL}</dependency>')
for g, a, v, inner in aars:
    out = f'${{aar.dir}}/{g}/{a}-{v}'
    items.append(f'                <artifactItem><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>aar</type>'
                 f'<outputDirectory>${{aar.dir}}/{g}</outputDirectory></artifactItem>')
    unzips.append(f'                <unzip src="${{aar.dir}}/{g}/{a}-{v}.aar" dest="{out}"><patternset><include name="classes.jar"/><include name="libs/*.jar"/><include name="res/**"/><include name="R.txt"/><include name="AndroidManifest.xml"/></patternset></unzip>')
    for n in inner:
        cls = '' if n == 'classes.jar' else f'<classifier>{os.path.basename(n)[:-4]}</classifier>'
        deps.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{cls}<scope>system</scope>'
                    f'<systemPath>{out}/{n}</systemPath></dependency>')
root = open(os.path.join(here, 'pom.template.xml')).read()
root = root.replace('@KOTLIN@', KOTLIN).replace('@ITEMS@', '\n'.join(items)).replace('@UNZIPS@', '\n'.join(unzips))
open(os.path.join(here, '..', 'pom.xml'), 'w').write(root)
child = open(os.path.join(here, 'app.template.xml')).read().replace('@DEPS@', '\n'.join(deps))
os.makedirs(os.path.join(here, '..', 'app'), exist_ok=True)
open(os.path.join(here, '..', 'app', 'pom.xml'), 'w').write(child)
print(f'{len(jars)} jars, {len(aars)} aars', file=sys.stderr)
