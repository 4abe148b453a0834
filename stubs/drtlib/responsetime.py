"""Stand-in for the outside drtlib engine: response times under static priorities.

Usage: responsetime.py FILE TASK SP. The file holds TASK and the tasks of higher or equal priority.
Prints the job names of TASK, ['J0', 'J1'], then each job's worst response time, [3, -1], where -1
marks a response time beyond the job's deadline. A job's response time is the least t at which its
WCET plus the requests of the other tasks released before t fit in t.
"""
import sys

import taskset


def response_times(task, higher):
    horizon = max([j[2] for j in task.jobs] or [0]) + 2
    requests = [taskset.mrf(t, horizon) for t in higher]
    times = []
    for (_, wcet, deadline) in task.jobs:
        t = wcet
        while t <= deadline:
            needed = wcet + sum(curve[t] for curve in requests)
            if needed == t:
                break
            t = needed
        times.append(t if t <= deadline else -1)
    return times


def main(path, name):
    tasks = taskset.read_taskset(path)
    task = [t for t in tasks if t.name == name][0]
    print([j[0] for j in task.jobs])
    print(response_times(task, [t for t in tasks if t is not task]))


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
