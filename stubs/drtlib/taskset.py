"""Stand-in for the outside drtlib engine: the task-set reader and the path computations that
rf_dbf.py, analysis.py, responsetime.py and rndtask.py share.

A task is a digraph of jobs (name, WCET, deadline) whose edges carry inter-release times. A path
starts at any job released at 0; each next job is released the edge's inter-release time later.
The program's analysis syntax check makes every inter-release time at least the deadline of its
source job, so along a path releases and absolute deadlines both rise: the jobs released before t,
or due by t, are always a prefix of the path.
"""
import xml.etree.ElementTree as ET
from fractions import Fraction


class Task:
    def __init__(self, name, priority):
        self.name = name
        self.priority = priority
        self.jobs = []      # (name, wcet, deadline) in file order
        self.edges = []     # (source index, destination index, inter-release)


def read_taskset(path):
    """Tasks of a file written by the program's TSSaver, in file order."""
    tasks = []
    for node in ET.parse(path).getroot().iter('task'):
        task = Task(node.get('name'), int(node.get('priority') or 0))
        index = {}
        for job in node.iter('jobType'):
            name = job.findtext('name')
            index[name] = len(task.jobs)
            task.jobs.append((name, int(job.findtext('WCET')), int(job.findtext('deadline'))))
        for dep in node.iter('dependency'):
            src, dst = dep.findtext('src'), dep.findtext('dst')
            if src in index and dst in index:
                task.edges.append((index[src], index[dst], int(dep.findtext('interRelease'))))
        tasks.append(task)
    return tasks


def path_sums(task, horizon):
    """best[v][r]: the largest WCET sum over paths that end in job v released at r < horizon,
    None where no path does."""
    n = len(task.jobs)
    best = [[None] * horizon for _ in range(n)]
    if horizon <= 0:
        return best
    for v in range(n):
        best[v][0] = task.jobs[v][1]
    out = [[(d, p) for (s, d, p) in task.edges if s == v] for v in range(n)]
    for r in range(horizon):
        for v in range(n):
            here = best[v][r]
            if here is None:
                continue
            for (u, p) in out[v]:
                t = r + p
                if t < horizon:
                    value = here + task.jobs[u][1]
                    if best[u][t] is None or best[u][t] < value:
                        best[u][t] = value
    return best


def mrf(task, horizon):
    """Request function: [value at t for t in 0 .. horizon-1], the largest WCET sum of the jobs
    of a path released before t."""
    best = path_sums(task, horizon)
    curve = [0] * horizon
    peak = 0
    for t in range(1, horizon):
        for row in best:
            if row[t - 1] is not None and row[t - 1] > peak:
                peak = row[t - 1]
        curve[t] = peak
    return curve


def dbf(task, horizon):
    """Demand bound function: [value at t for t in 0 .. horizon-1], the largest WCET sum of the
    jobs of a path whose release plus deadline is at most t."""
    best = path_sums(task, horizon)
    due = [0] * horizon
    for v, (_, _, deadline) in enumerate(task.jobs):
        for r, value in enumerate(best[v]):
            if value is not None and r + deadline < horizon and due[r + deadline] < value:
                due[r + deadline] = value
    for t in range(1, horizon):
        due[t] = max(due[t], due[t - 1])
    return due


def _positive_cycle(task, ratio):
    """True when some cycle has a WCET sum above ratio times its inter-release sum."""
    n = len(task.jobs)
    dist = [Fraction(0)] * n
    for _ in range(n + 1):
        changed = False
        for (s, d, p) in task.edges:
            value = dist[s] + task.jobs[s][1] - ratio * p
            if value > dist[d]:
                dist[d] = value
                changed = True
        if not changed:
            return False
    return True


def utilization(task):
    """The largest WCET-to-inter-release ratio over the cycles of the graph, 0 without a cycle."""
    total_p = sum(p for (_, _, p) in task.edges) or 1
    lo, hi = Fraction(0), Fraction(sum(j[1] for j in task.jobs) + 1)
    if not _positive_cycle(task, lo - Fraction(1, 10 ** 9)):
        return 0.0
    # a cycle's ratio has a denominator of at most the sum of all inter-release times
    while hi - lo > Fraction(1, 2 * total_p * total_p):
        mid = (lo + hi) / 2
        if _positive_cycle(task, mid):
            lo = mid
        else:
            hi = mid
    return float(((lo + hi) / 2).limit_denominator(total_p))


def density(task):
    """The largest WCET-to-deadline ratio of the task's jobs."""
    return max([float(c) / d for (_, c, d) in task.jobs if d > 0] or [0.0])


def curve_str(values):
    return '[' + ', '.join(str(v) for v in values) + ']'
