"""Stand-in for the outside drtlib engine: random task set generator.

Usage: rndtask.py UBOUND TNUM TYPE CRIT [PARAMS]
  TYPE S, M or L takes the program's presets; C takes PARAMS
  vmin,vmax,fmin,fmax,pmin,pmax,emin,emax,dmin,dmax (vertices, fan-out, inter-release, WCET,
  deadline). CRIT N: TNUM tasks; U: tasks until the total utilization reaches UBOUND; B: TNUM tasks
  whose utilizations add up to UBOUND.
Prints the task set on one line, in the XML the program's TSSaver writes, with the jobs laid out on
an ellipse, J0 as the initial job and no deadline above an outgoing inter-release time.
"""
import math
import random
import sys
import time
import xml.etree.ElementTree as ET

import taskset

# the presets of the program's random task set configuration (taskeditor.ConfigPanel)
PRESETS = {
    'S': [3, 5, 1, 3, 50, 100, 1, 2, 25, 100],
    'M': [5, 9, 1, 4, 100, 200, 1, 4, 50, 200],
    'L': [7, 13, 1, 5, 200, 400, 1, 8, 100, 400],
}


def random_graph(name, priority, params):
    vmin, vmax, fmin, fmax, pmin, pmax, emin, emax, dmin, dmax = params
    task = taskset.Task(name, priority)
    n = random.randint(vmin, vmax)
    edges = {}
    for v in range(n):
        # a ring keeps every job on a cycle; further edges go to other jobs up to the fan-out
        targets = [(v + 1) % n]
        others = [u for u in range(n) if u not in targets]
        extra = min(len(others), max(0, random.randint(fmin, fmax) - 1))
        targets += random.sample(others, extra)
        for u in targets:
            edges[(v, u)] = max(1, random.randint(pmin, pmax))
    for v in range(n):
        limit = min(p for (s, _), p in edges.items() if s == v)
        deadline = max(1, min(limit, random.randint(dmin, dmax)))
        wcet = max(0, min(deadline, random.randint(emin, emax)))
        task.jobs.append(('J%d' % v, wcet, deadline))
    task.edges = [(s, d, p) for (s, d), p in edges.items()]
    return task


def generate(ubound, tnum, params, crit):
    if crit == 'N':
        return [random_graph('T%d' % (i + 1), i + 1, params) for i in range(tnum)]
    if crit == 'B':
        # the shares of UBOUND are drawn uniformly; each task's times are stretched to its share
        shares, rest = [], ubound
        for i in range(1, tnum):
            next_rest = rest * random.random() ** (1.0 / (tnum - i))
            shares.append(rest - next_rest)
            rest = next_rest
        shares.append(rest)
        tasks = []
        for i, share in enumerate(shares):
            task = random_graph('T%d' % (i + 1), i + 1, params)
            u = taskset.utilization(task)
            if share > 0 and u > 0:
                task = stretch(task, u / share)
            tasks.append(task)
        return tasks
    tasks, total, tries = [], 0.0, 0
    while tries < 100:
        task = random_graph('T%d' % (len(tasks) + 1), len(tasks) + 1, params)
        u = taskset.utilization(task)
        if 0 < u and total + u <= ubound:
            tasks.append(task)
            total += u
        else:
            tries += 1
    return tasks


def stretch(task, factor):
    """Multiplies inter-release times and deadlines by factor, so utilization shrinks by it."""
    task.edges = [(s, d, max(1, int(round(p * factor)))) for (s, d, p) in task.edges]
    jobs = []
    for v, (name, wcet, deadline) in enumerate(task.jobs):
        limit = min(p for (s, _, p) in task.edges if s == v)
        deadline = min(limit, max(1, int(round(deadline * factor))))
        jobs.append((name, min(wcet, deadline), deadline))
    task.jobs = jobs
    return task


def to_xml(tasks):
    root = ET.Element('taskSet', name='random')
    for tag in ('contextclause', 'globals', 'procedure'):
        ET.SubElement(root, tag).text = ''
    for task in tasks:
        node = ET.SubElement(root, 'task', name=task.name, priority=str(task.priority),
                             max_edge_index=str(len(task.edges)), startJob=task.jobs[0][0])
        n = len(task.jobs)
        rx, ry = 60 + 25 * n, 40 + 15 * n
        at = []
        for v, (name, wcet, deadline) in enumerate(task.jobs):
            angle = 2 * math.pi * v / n - math.pi / 2
            x = 80 + rx + int(rx * math.cos(angle))
            y = 70 + ry + int(ry * math.sin(angle))
            at.append((x, y))
            job = ET.SubElement(node, 'jobType', x=str(x), y=str(y), labelx=str(x), labely=str(y - 40))
            ET.SubElement(job, 'name').text = name
            ET.SubElement(job, 'WCET').text = str(wcet)
            ET.SubElement(job, 'deadline').text = str(deadline)
        for i, (s, d, p) in enumerate(task.edges):
            dep = ET.SubElement(node, 'dependency')
            for tag, text in (('src', task.jobs[s][0]), ('dst', task.jobs[d][0]),
                              ('edge_index', str(i + 1)), ('interRelease', str(p)),
                              ('guard', 'True'), ('code', '')):
                ET.SubElement(dep, tag).text = text
            # an edge's label sits a third of the way from its source, a loop's beside its job
            (x1, y1), (x2, y2) = at[s], at[d]
            x, y = (x1 + 100, y1 + 20) if s == d else ((2 * x1 + x2) // 3, (2 * y1 + y2) // 3)
            dep.find('interRelease').set('x', str(x))
            dep.find('interRelease').set('y', str(y))
    return ET.tostring(root, encoding='unicode')


def main(args):
    ubound, tnum, kind, crit = float(args[0]), int(args[1]), args[2].upper(), args[3].upper()
    params = PRESETS.get(kind) or [int(v) for v in args[4].split(',')]
    random.seed(time.time_ns())
    print(to_xml(generate(ubound, tnum, params, crit)))


if __name__ == '__main__':
    main(sys.argv[1:])
