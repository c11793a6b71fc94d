#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that src/main/res defines and that the first commit's
R tables name (com.github.mikephil.charting.R, renren_framework.R, network.talk.R, com.letv.leskin.R) is pinned
at the number those tables give, so that code reading those tables finds the same resource.
Run after adding resources: python3 .ci/pin-resources.py (run from the project's top folder)."""
import os, re, glob
TABLES = ['com/github/mikephil/charting/R.java', 'com/meltavex/mobile/renren_framework/R.java',
          'com/meltavex/mobile/android/network/talk/R.java', 'com/letv/leskin/R.java']
RES = 'src/main/res'
table = {}
for t in TABLES:
    text = open(os.path.join('src/main/java', t), encoding='utf-8').read()
    for block in re.finditer(r'static final class (\w+)\s*\{(.*?)\n\s*\}', text, re.S):
        kind = block.group(1)
        if kind == 'styleable':
            continue
        for m in re.finditer(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', block.group(2)):
            table.setdefault((kind, m.group(1)), int(m.group(2), 0))
defined = set()
value_ids = set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'integer': 'integer', 'bool': 'bool',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'attr': 'attr', 'style': 'style'}
for f in glob.glob(RES + '/values*/*.xml'):
    if f.endswith('public.xml'):
        continue
    text = open(f, encoding='utf-8').read()
    for m in re.finditer(r'<(string-array|integer-array|array|string|color|dimen|integer|bool|attr|style|item)\b([^>]*)>', text):
        name = re.search(r'\bname="([^"]+)"', m.group(2))
        if not name:
            continue
        tag = m.group(1)
        if tag == 'item':
            typ = re.search(r'\btype="([^"]+)"', m.group(2))
            if not typ:
                continue
            kind = typ.group(1)
        else:
            kind = VALUE_TAGS[tag]
        n = name.group(1)
        if kind == 'attr' and n.startswith('android:'):
            continue
        defined.add((kind, n))
        if kind == 'id':
            value_ids.add(n)
for d in glob.glob(RES + '/*/'):
    kind = os.path.basename(d.rstrip('/')).split('-')[0]
    if kind == 'values':
        continue
    for f in os.listdir(d):
        defined.add((kind, f.split('.')[0]))
        if f.endswith('.xml'):
            for m in re.finditer(r'@\+id/(\w+)', open(os.path.join(d, f), encoding='utf-8').read()):
                defined.add(('id', m.group(1)))
lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- Written by .ci/pin-resources.py: the numbers that the first commit\'s R tables give. -->',
         '<resources>']
for kind, name in sorted(defined):
    key = (kind, name.replace('.', '_'))
    if key in table:
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, table[key]))
# aapt takes a public id only for an id that a values file declares, so ids that only layouts give are declared here
lines += ['    <item type="id" name="%s"/>' % name for kind, name in sorted(defined) if kind == 'id' and (kind, name) in table and name not in value_ids]
lines.append('</resources>')
open(RES + '/values/public.xml', 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
print('pinned', sum(1 for l in lines if '<public' in l), 'of', len(defined), 'defined resources')
