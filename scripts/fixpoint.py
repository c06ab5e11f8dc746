#!/usr/bin/env python3
# Development aid: finds the largest set of src/main/java files that compiles on its own
# (an included file that uses an excluded one is excluded too) and rewrites the compiler
# excludes in pom.xml. Run after `mvn generate-sources` and `mvn dependency:build-classpath
# -Dmdep.outputFile=target/cp.txt`.
import os, re, subprocess, sys, tempfile
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(base)
cp = [p for p in open('target/cp.txt').read().strip().split(':') if not p.endswith('.aar')]
cp.append('target/classes')
def files(root):
    out = []
    for d, _, fs in os.walk(root):
        out += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return sorted(out)
# copies that stand twice: the other version's copy of a main-version screen (README.md), and the
# old nio package beside helper/nio
STAY_OUT = ['ui/activity/main/HomeActivity', 'ui/activity/main/fragment/TkbFragment', 'ui/activity/main/fragment/MeFragment',
            'ui/activity/user/LoginActivity', 'ui/activity/about/AboutUsActivity', 'ui/activity/feedback/FeedbackActivity',
            'ui/activity/news/NewsSetActivity',
            'ui/activity/user/ModifyNickNameActivity',
            'ui/activity/user/ModifyPhoneActivity', 'ui/activity/user/ModifyPhone2Activity', 'ui/activity/user/ModifyPwdActivity',
            'ui/web/WebBaseActivity', 'ui/web/WebBankPayActivity', 'nio/NIOConnection', 'nio/cert/DataFielter']
def stays_out(f):
    rel = f[len('src/main/java/com/sollanex/tkb/'):].replace('$$ViewBinder', '')[:-len('.java')]
    return rel in STAY_OUT
keep = [f for f in files('src/main/java') if not stays_out(f)]
extra = files('stubs/src') + files(os.environ.get('R_GEN', 'target/android/gen'))
out = tempfile.mkdtemp()
while True:
    with open(out + '/args', 'w') as f:
        f.write('\n'.join('"%s"' % p for p in keep + extra))
    r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-proc:none',
                        '-Xmaxerrs', '100000', '-cp', ':'.join(cp), '-sourcepath', '', '-d', out + '/c',
                        '@' + out + '/args'], capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    bad_main = bad & set(keep)
    print('kept %d, failing %d' % (len(keep), len(bad_main)), file=sys.stderr)
    if bad - bad_main:
        print(r.stderr[:3000], file=sys.stderr); sys.exit(1)
    if not bad_main:
        break
    keep = [k for k in keep if k not in bad_main]
excl = sorted(set(files('src/main/java')) - set(keep))
pom = open('pom.xml').read()
lines = ''.join('                        <exclude>%s</exclude>\n' % e[len('src/main/java/'):].replace('$$', '*') for e in excl)
pom = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n)(.*?)(\s*<!-- EXCLUDES-END -->)', lambda m: m.group(1) + lines + m.group(3).lstrip('\n').rjust(0), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print('excluded %d' % len(excl))
